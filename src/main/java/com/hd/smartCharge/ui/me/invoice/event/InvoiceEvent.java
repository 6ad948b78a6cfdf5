/*
 * Declares an empty class with no fields or methods.
 */
package com.hd.smartCharge.ui.me.invoice.event;

public class InvoiceEvent {
}

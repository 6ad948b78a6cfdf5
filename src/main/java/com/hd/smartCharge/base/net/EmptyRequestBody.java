/*
 * Adds no fields to ChargeRequestBody, so Gson serializes it with no payload fields of its own.
 */
package com.hd.smartCharge.base.net;

public class EmptyRequestBody extends ChargeRequestBody {
}

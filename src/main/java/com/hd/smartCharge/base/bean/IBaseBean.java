/*
 * Declares no members, so implementing it adds nothing to a class.
 */
package com.hd.smartCharge.base.bean;

public interface IBaseBean {

}

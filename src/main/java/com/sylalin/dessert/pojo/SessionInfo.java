/*
 * Session handshake value plus user, operator, branch and check codes, all defaulting to "".
 */
package com.sylalin.dessert.pojo;

public class SessionInfo {
	public String shakehands = "";
	public String userKey = "";
	public String operatorCode = "";
	public String branchCode = "";
	public String checkCode = "";
}

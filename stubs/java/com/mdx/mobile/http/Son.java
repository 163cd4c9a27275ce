// Stand-in for the mdx mobile framework's Son: one reply of the portal server.
package com.mdx.mobile.http;

public class Son {
	/** the reply message's Builder, null when the reply has no body */
	public Object build;
	public String metod;
	public String mgetmethod;
	private final int error;
	/** X-Error-Msg of a failed reply */
	String errorMsg;

	Son(String method, int error, Object build) {
		this.metod = method;
		this.mgetmethod = method;
		this.error = error;
		this.build = build;
	}

	public Object getBuild() {
		return build;
	}

	public String getMetod() {
		return metod;
	}

	/** 0 = success */
	public int getError() {
		return error;
	}
}

// Stand-in for the mdx mobile framework's Updateone: one request to the portal server
// (method name, String[][] name/value pairs, optional protobuf builder sent as the body).
package com.mdx.mobile.http;

public class Updateone {
	final String method;
	final String[][] params;
	final Object builder;

	public Updateone(String method, Object params) {
		this(method, params, null);
	}

	public Updateone(String method, Object params, Object builder) {
		this.method = method;
		this.params = (String[][]) params;
		this.builder = builder;
	}
}

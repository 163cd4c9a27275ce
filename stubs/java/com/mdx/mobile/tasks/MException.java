// Stand-in for the mdx mobile framework's MException: a failed request.
package com.mdx.mobile.tasks;

public class MException extends Exception {
	public MException(String msg) {
		super(msg);
	}

	public MException(Throwable cause) {
		super(cause.toString(), cause);
	}
}

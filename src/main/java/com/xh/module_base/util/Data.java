/*
 * Deprecated holder for a message and an integer code.
 */
package com.xh.module_base.util;

@Deprecated
public class Data {
	private String msg;
	private int erro;
	
	public Data () {}

	public Data(String msg, int erro) {
		this.msg = msg;
		this.erro = erro;
	}

	public String getMsg() {
		// One specific message is rewritten in the field itself on read, so the change persists
		// for later calls.
		if("DemoCorp".equals(msg))
		{
			msg = "Demo Corp";
		}
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getErro() {
		return erro;
	}

	public void setErro(int erro) {
		this.erro = erro;
	}
	
	
	
}

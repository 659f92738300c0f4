/**
 * Stand-in for the mail sender com.gangtiexia.service.Mail (outside code, an SMTP client): send()
 * keeps the message in memory instead of opening a connection.
 */
package com.gangtiexia.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mail {
	/** Every message that send() accepted, in order. */
	public static final List<Mail> sent = Collections.synchronizedList(new ArrayList<Mail>());
	private final String user;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String user, String password) {
		this.user = user;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	/** False when there is no sender or no recipient. */
	public boolean send() {
		if (user == null || from == null || to == null || to.length == 0) {
			return false;
		}
		sent.add(this);
		return true;
	}
}

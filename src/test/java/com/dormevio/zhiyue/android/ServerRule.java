package com.dormevio.zhiyue.android;

import org.junit.rules.ExternalResource;

import server.ContentServer;
import server.Store;

/** Starts the content server stand-in on a free port for one test and points the app at it. */
public class ServerRule extends ExternalResource {

	public ContentServer server;

	@Override
	protected void before() throws Throwable {
		// Port 0 lets the system choose a free port, so tests never collide; getBaseUrl reports
		// the one chosen.
		server = new ContentServer(0);
		server.start();
		System.setProperty("zhiyue.server", server.getBaseUrl());
	}

	@Override
	protected void after() {
		server.stop();
	}

	public Store store() {
		return server.getStore();
	}
}

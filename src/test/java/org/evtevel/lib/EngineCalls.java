package org.evtevel.lib;

import host.Game;

import java.util.List;

import stubs.engine.EngineRecord;

/** Waits for a call the engine receives after work on the main thread, running that work. */
final class EngineCalls {
	private EngineCalls() {
	}

	static EngineRecord.Call await(String name) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Game.idle();
			List<EngineRecord.Call> calls = EngineRecord.named(name);
			if (!calls.isEmpty()) {
				return calls.get(calls.size() - 1);
			}
			Thread.sleep(10);
		}
		return null;
	}
}

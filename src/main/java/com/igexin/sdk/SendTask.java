/*
 * Runnable that turns one TaskInfo into a mode-3 RequestPacket, sends it over the service
 * connection and reports the returned key. Only a SecurityException is caught and printed.
 */
package com.igexin.sdk;

import sdk.push.core.protocol.packets.RequestPacket;
import sdk.push.core.protocol.packets.TaskInfo;

class SendTask implements Runnable { 
	final SdkMainService service;
	final TaskInfo task;
	final String appId;
	final String taskId;

	SendTask(SdkMainService service, TaskInfo task, String appId, String taskId) {
		this.service = service;
		this.task = task;
		this.appId = appId;
		this.taskId = taskId;
	}

	@Override
	public void run() {
		RequestPacket packet = new RequestPacket();

		packet.setAppId(task.getAppId());
		packet.setTaskKey(task.getSessionId());
		packet.setClientId(task.getKey());
		packet.setMode(3);
		packet.setType(task.getType());

		try {
			int key = service.connection.send(packet);
			// Reports status 1 with the appId and taskId passed to the constructor, not those read
			// from the task. Type-0 tasks are then handed to onTaskDone.
			service.notifyResult(1, key, this.appId, this.taskId);

			if (this.task.getType() == 0)
				service.onTaskDone(this.task, key);
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}

package sdk.push.core.protocol.packets;

/**
 * A task that the push server sends to this client.
 */
public class TaskInfo {
	private String appId;
	private String sessionId;
	private String key;
	private int type;

	public TaskInfo(String appId, String sessionId, String key, int type) {
		this.appId = appId;
		this.sessionId = sessionId;
		this.key = key;
		this.type = type;
	}

	public String getAppId() {
		return appId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getKey() {
		return key;
	}

	public int getType() {
		return type;
	}
}

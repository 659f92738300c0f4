package sdk.push.core.protocol.packets;

/**
 * The request that answers a task; written as form fields.
 */
public class RequestPacket {
	private String appId;
	private String taskKey;
	private String clientId;
	private int mode;
	private int type;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String toForm() {
		return "appid=" + appId + "&taskkey=" + taskKey + "&cid=" + clientId + "&mode=" + mode + "&type=" + type;
	}
}

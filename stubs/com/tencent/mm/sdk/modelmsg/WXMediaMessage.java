package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's media message (the WeChat app is a host program, not rebuilt).
 */
public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}

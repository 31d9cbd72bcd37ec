/*
 * A single call point through which plug-in code sends a string to a named method on a named game
 * object, using UnityPlayer.
 */
package com.plugin.unitymsg;

import com.unity3d.player.UnityPlayer;

/**
 * Hands a message to a method of a game object in the Unity game.
 */
public class PluginUnityMsg {

	public static void SendUnityMessage(String objectName, String method, String message) {
		UnityPlayer.UnitySendMessage(objectName, method, message);
	}
}

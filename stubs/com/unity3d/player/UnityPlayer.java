// Stand-in for the Unity engine's UnityPlayer: prints each message that reaches the game.
package com.unity3d.player;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("U3D " + gameObject + "." + method + ": " + message);
	}
}

/*
 * Stand-in for the Unity engine's player lifecycle interface: Unity itself is not rebuilt here.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}

/*
 * Stand-in for the game's native library, libcocos2dlua.so (the Cocos2d-x engine with the game's Lua code):
 * an empty shared library, built by the build with gcc into target/, so that MQUtils.getLibFile2 loads a real
 * library. The engine's side of MQHelper's native methods is stubs.engine.ShadowMQHelper.
 */

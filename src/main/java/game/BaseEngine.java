/*
 * Abstract engine that loads a game page from a URL for a MainActivity, runs JS code and receives
 * lifecycle calls. engineType is a public field that subclasses and callers set and read.
 */
package game;

/**
 * 游戏引擎基类：MainActivity 通过它加载游戏页面并执行 JS
 */
public abstract class BaseEngine {
    public int engineType;

    public abstract void RunJS(String jsCode);

    public abstract void init(MainActivity context, String url);

    public abstract void debug();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();
}

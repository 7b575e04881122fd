package com.common.game;

import android.app.Activity;

/**
 * 游戏主界面，banner 只在它位于栈顶时展示
 */
public class MainGameAct extends Activity {
}

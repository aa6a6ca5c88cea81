/*
 * Shared screen for drawing a gesture. It uses the gesture layout with a title bar, and binds the
 * pattern grid, the hint line and the forget link for subclasses to fill in during initData and
 * initLogic.
 */
package com.galtenex.uastaptokenent.activity;

import android.widget.TextView;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.weight.LockPatternView;

/**
 * A gesture screen: the hint line and the pattern grid.
 */
public abstract class GestureActivity extends BaseActivity {
    public LockPatternView lockPatternView;
    public TextView hintText;
    public TextView forgetText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initViews() {
        lockPatternView = findViewById(R.id.lpv_gesture);
        hintText = findViewById(R.id.tv_gesture_hint);
        forgetText = findViewById(R.id.tv_forget);
    }
}

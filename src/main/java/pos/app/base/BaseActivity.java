/*
 * Base activity that, on creation, makes the status bar translucent and the window fullscreen
 * without layout limits, and logs creation and destruction.
 */
package pos.app.base;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public abstract class BaseActivity extends HiltActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate, by which point HiltActivity's injection has already run.
        QMUIStatusBarHelper.translucent(this);
        Log.e("test", "BaseActivity.onCreate");
        Window window = getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // FLAG_FULLSCREEN hides the status bar while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("test", "BaseActivity.onDestroy");
    }
}

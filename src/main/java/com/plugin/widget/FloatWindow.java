/*
 * A popup shows the app's own memory use and refreshes it from a background thread. init inflates
 * a layout found by name at runtime, ties its two text views to a handler, and makes a tap on the
 * content close the window. showFloat pins the popup to the top-left and starts a loop that posts
 * the process's PSS and private dirty memory, in megabytes, every two seconds. The handler writes
 * those numbers into the views on the thread that built the window. The cycle flag, set by
 * showFloat and cleared by dismiss, decides how long the loop runs.
 */
package com.plugin.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class FloatWindow extends PopupWindow {
    private Activity mContext;

    private Message msg;
    private static final String TAG = "FLOAT";
    private GameHandler handler;
    private boolean cycle;

    public FloatWindow(Activity context) {
        this.mContext = context;
        this.init();

    }

    private void init() {
        View content = null;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            // The layout and ids are looked up by name in the host package's resources. A name
            // that isn't found resolves to 0.
            content = layoutInflater.inflate(getIdentifier("sininm_float", "layout"), null);
        }
        if (content == null) {
            return;
        }
        TextView tvMemory1 = content.findViewById(getIdentifier("tv_memory1", "id"));
        TextView tvMemory2 = content.findViewById(getIdentifier("tv_memory2", "id"));

        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDismiss();
            }
        });
        // The handler is built with no looper, so its messages run on the thread that constructed
        // the window.
        handler = new GameHandler(mContext, tvMemory1, tvMemory2);
        this.setOutsideTouchable(false);
        this.setContentView(content);
    }

    public void showFloat(View context) {
        cycle = true;
        Log.d(TAG, "showFloat");
        // The given view only supplies the window token; the offset 0,0 is measured from the
        // top-left.
        this.showAtLocation(context, Gravity.START | Gravity.TOP, 0, 0);
        // Polls the process memory every two seconds until the window is dismissed
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked only after each sleep. A dismiss during a sleep can still
                // let one more update be posted.
                while (cycle) {
                    try {
                        Thread.sleep(2000);
                        msg = new Message();
                        msg.what = 10001;
                        // arg1 carries PSS and arg2 carries private dirty memory. The 10001 code
                        // is the value that handleMessage matches.
                        msg.arg1 = getPssMemory();
                        msg.arg2 = getPrivateMemory();
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }

    private int getIdentifier(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    private int getMemory() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        int m = 0;
        if (am != null) {
            m = am.getMemoryClass();
        }
        Log.d(TAG, "'getMemory:" + m);
        return m;
    }

    private int getPrivateMemory() {
        int id = Process.myPid();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        int m = 0;
        if (am != null) {
            Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{id});
            // Android reports this value in kilobytes, and integer division truncates it, so 1500
            // kB shows as 1.
            m = memInfo[0].getTotalPrivateDirty() / 1024;
        }
        return m;
    }

    private int getPssMemory() {
        int id = Process.myPid();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        int m = 0;
        if (am != null) {
            Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{id});
            // PSS is converted the same way, so 2047 kB shows as 1.
            m = memInfo[0].getTotalPss() / 1024;
        }
        return m;
    }

    private void popDismiss() {
        cycle = false;
        this.dismiss();
    }

    /**
     * Clearing the flag here stops the polling for every way the popup can close, not just for a
     * tap.
     */
    @Override
    public void dismiss() {
        cycle = false;
        super.dismiss();
    }


    /**
     * The handler is static and holds only weak references, so queued messages never keep the
     * activity or views alive.
     */
    private static class GameHandler extends Handler {
        private WeakReference<Activity> ref;
        private WeakReference<TextView> tv1, tv2;

        GameHandler(Activity context, TextView tvMemory1, TextView tvMemory2) {
            this.ref = new WeakReference<>(context);
            tv1 = new WeakReference<>(tvMemory1);
            tv2 = new WeakReference<>(tvMemory2);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Updates are dropped once the activity has been collected.
            if (ref.get() == null) {
                return;
            }
            if (msg.what == 10001) {
                if (tv1.get() != null) {
                    // Only the bare number is shown, with no unit.
                    tv1.get().setText(msg.arg1 + "");
                }
                if (tv2.get() != null) {
                    tv2.get().setText(msg.arg2 + "");
                }
            }
        }
    }
}

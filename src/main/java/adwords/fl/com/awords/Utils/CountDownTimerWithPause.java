/*
 * Runs a pausable countdown on the main looper. startCountDown sets an absolute deadline on the
 * elapsed-realtime clock and posts the tick runnable. The tick reports the time left through
 * onTick and reschedules itself until the deadline passes, then calls onFinish. pause stores the
 * remainder and unposts the tick, resume rebuilds the deadline from it, and stop discards it.
 */
package adwords.fl.com.awords.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

/**
 * A count-down on the main thread that can be paused and resumed: onTick every tick interval with
 * the time left, onFinish once it runs out.
 */
public abstract class CountDownTimerWithPause {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler;
    private long stopTimeInFuture;
    private long pausedTimeRemaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                running = false;
                onFinish();
            } else {
                onTick((int) millisLeft);
                // The delay is capped at the time left so the finishing tick is not late: with a
                // 1000 ms interval and 400 ms left, the next run comes after 400 ms and finds no
                // time left.
                handler.postDelayed(this, Math.min(countDownInterval, millisLeft));
            }
        }
    };

    public CountDownTimerWithPause(Context context, long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.handler = new Handler(context.getMainLooper());
    }

    public abstract void onTick(int millisUntilFinished);

    public abstract void onFinish();

    public CountDownTimerWithPause startCountDown() {
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        running = true;
        handler.post(tick);
        return this;
    }

    /**
     * Keeps the time left; resume counts down from it.
     */
    public void pause() {
        if (running) {
            pausedTimeRemaining = stopTimeInFuture - SystemClock.elapsedRealtime();
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (!running && pausedTimeRemaining > 0) {
            stopTimeInFuture = SystemClock.elapsedRealtime() + pausedTimeRemaining;
            pausedTimeRemaining = 0;
            running = true;
            handler.post(tick);
        }
    }

    public void stop() {
        running = false;
        // Clearing the remainder makes a later resume do nothing.
        pausedTimeRemaining = 0;
        handler.removeCallbacks(tick);
    }
}

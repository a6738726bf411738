/*
 * Gives subclasses one show and dismiss lifecycle. Each constructor calls initView, then the
 * holder calls show, which makes the view visible and starts the enter animator on its target.
 * dismiss starts the exit animator once. onDismissed tells the DialogListener only after that
 * animator ends, or at once when the subclass supplies no exit animation.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.garvoza.base.listener.AnimatorListener;

/**
 * 直播间里以 View 形式显示的对话框。子类在 initView 里填充内容（构造时调用），并给出进入、
 * 退出动画及其作用的 View。show 播放进入动画；dismiss 播放退出动画，结束后通知 DialogListener，
 * 由持有者把它移除。
 */
public abstract class BaseDialogView extends FrameLayout {
    private DialogListener dialogListener;
    /**
     * Set by dismiss and cleared by show, so a dismissed dialog can be shown again.
     */
    private boolean isDismissing;

    public BaseDialogView(Context context) {
        super(context);
        initView(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Runs inside the super constructor, before the subclass's own field initializers; a subclass
     * field that has an initializer is assigned again after this returns.
     */
    protected abstract void initView(Context context);

    protected abstract Animator getEnterAnim();

    /**
     * Returns Object because Animator.setTarget accepts any object whose properties the animator
     * changes.
     */
    protected abstract Object getEnterAnimView();

    protected abstract Animator getExitAnim();

    protected abstract Object getExitAnimView();

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void show() {
        isDismissing = false;
        setVisibility(VISIBLE);
        Animator animator = getEnterAnim();
        Object target = getEnterAnimView();
        // Without an animator or a target, the view just appears.
        if (animator != null && target != null) {
            animator.setTarget(target);
            animator.start();
        }
    }

    /**
     * 退出动画结束后才通知关闭；动画进行中再次调用无效。
     */
    public void dismiss() {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        Animator animator = getExitAnim();
        Object target = getExitAnimView();
        // With no exit animation, the close is reported immediately, inside this call.
        if (animator == null || target == null) {
            onDismissed();
            return;
        }
        animator.setTarget(target);
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onDismissed();
            }
        });
        animator.start();
    }

    private void onDismissed() {
        if (dialogListener != null) {
            dialogListener.onClose();
        }
    }

    public interface DialogListener {
        void onClose();
    }
}

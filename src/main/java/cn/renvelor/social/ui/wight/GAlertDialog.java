/*
 * Provides an alert dialog built through a nested Builder. The setters store the title, subtitle,
 * message, button texts with their DialogInterface listeners, a custom view and a cancelable flag,
 * and create inflates gg_dialog_alert and fills it from those values. Each part left unset is
 * hidden. When one button is missing, the other is stretched to full width with button_temp's
 * background. Both buttons share one click handler that calls the matching listener, if any, and
 * then dismisses. show on the dialog widens the window to 85% of the screen after the base show
 * has run.
 */
package cn.renvelor.social.ui.wight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renvelor.social.R;

public class GAlertDialog extends Dialog {

    @Override
    public void show() {
        // The width is applied after super.show, so it overrides the size the theme gives the
        // window. On a display 1080 pixels wide, params.width becomes (int)(1080 * 0.85) = 918.
        super.show();
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取当前对话框参数
        params.width = (int) (display.getWidth() * 0.85); // 宽度设置为屏幕宽的85%
        getWindow().setAttributes(params); // 设置生效
    }

    public GAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public GAlertDialog(Context context) {
        super(context);
    }

    /**
     * 修改dialog的说明文字
     */
    public void setMessage(CharSequence message) {
        // 获取对话框的文字控件
        TextView message_view = (TextView) findViewById(android.R.id.message);
        // Looks up the platform id android.R.id.message. The text is set only when the current
        // content view holds a view with that id; otherwise the call has no effect.
        if (message_view != null) {
            message_view.setText(message);
        }
    }

    /**
     * 创建一个对话框控件对象
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence messageStr;
        private CharSequence subTitle;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private View view;
        /**
         * Defaults to true, so create makes a cancelable dialog unless setCancelable(false) was
         * called.
         */
        private boolean cancelable = true;
        /**
         * Package-visible, and read by create's click handler through the Builder at the moment of
         * the click. Setting a new listener after create therefore changes what an existing
         * dialog's button calls, though not the button's text or visibility.
         */
        DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

        /**
         * 构造器
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 描述，直接输入文字
         */
        public Builder setMessage(CharSequence message) {
            this.messageStr = message;
            return this;
        }

        /**
         * 描述，设定id填充
         */
        public Builder setMessage(int message) {
            // The int overloads resolve the resource through the Builder's context at once, so the
            // stored value is text rather than an id.
            this.messageStr = context.getText(message);
            return this;
        }

        /**
         * 标题，设定id填充
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        /**
         * 标题，直接输入文字
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 副标题，设定id填充
         */
        public Builder setSubTitle(int subTitle) {
            this.subTitle = context.getText(subTitle);
            return this;
        }

        /**
         * 副标题，直接输入文字
         */
        public Builder setSubTitle(CharSequence subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        /**
         * create adds this view into frame_view. Calling create twice with the same view adds it a
         * second time, which addView rejects once the view already has a parent.
         */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(positiveButtonText), listener);
        }

        public Builder setPositiveButton(CharSequence positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(negativeButtonText), listener);
        }

        public Builder setNegativeButton(CharSequence negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public GAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The click handler below captures this final dialog, so each create call builds a new
            // dialog together with its own handler.
            final GAlertDialog dialog = new GAlertDialog(context, R.style.gAlertDialogTheme);
            View layout = inflater.inflate(R.layout.gg_dialog_alert, null);
            dialog.setContentView(layout);

            View mid_view = layout.findViewById(R.id.mid_line);
            View hor_mid_line = layout.findViewById(R.id.hor_mid_line);
            TextView tv_title = (TextView) layout.findViewById(R.id.g_alert_dialog_title);
            tv_title.getPaint().setFakeBoldText(true);
            TextView tv_subTitle = (TextView) layout.findViewById(R.id.g_alert_dialog_subtitle);
            TextView tv_message = (TextView) layout.findViewById(R.id.g_alert_dialog_message);
            Button sbtn_p = (Button) layout.findViewById(R.id.button_ok);
            Button sbtn_n = (Button) layout.findViewById(R.id.button_cancel);
            Button btn_temp = (Button) layout.findViewById(R.id.button_temp);
            View no_button_bg_View = layout.findViewById(R.id.no_button_dialog_bg_temp);
            LinearLayout content_layout = (LinearLayout) layout.findViewById(R.id.layout_dialog_content);
            FrameLayout frame_view = (FrameLayout) layout.findViewById(R.id.frame_view);
            tv_message.setMovementMethod(LinkMovementMethod.getInstance()); // 使链接可用

            // 按钮监听器
            View.OnClickListener btnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int buttonId = v.getId();
                    // A button tap always dismisses, whether or not a listener was given. The
                    // listener runs first, with BUTTON_POSITIVE or BUTTON_NEGATIVE as its which
                    // argument.
                    if (buttonId == R.id.button_ok) {
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                    if (buttonId == R.id.button_cancel) {
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }

                }
            };

            if (title != null) {
                tv_title.setText(title);
            } else {
                // if no title set the title visibility to gone
                tv_title.setVisibility(View.GONE);
                // 如果没有标题，需要设置正文文本的边距
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1);
                // The margins are in pixels: 35 above and 5 below. The weight of 1 lets the
                // message take the spare space of its LinearLayout once the title is gone.
                lp.setMargins(0, 35, 0, 5);
                tv_message.setLayoutParams(lp);
            }
            if (subTitle != null) {
                tv_subTitle.setText(subTitle);
            } else {
                tv_subTitle.setVisibility(View.GONE);
            }
            // With both texts set, both buttons and the middle line stay. With only one set, the
            // other button and the middle line are hidden and the remaining button is stretched.
            // With neither set, both buttons and the horizontal line are hidden and content_layout
            // takes the background of no_button_dialog_bg_temp.
            if (positiveButtonText != null) {
                sbtn_p.setText(positiveButtonText);
                sbtn_p.setOnClickListener(btnListener);
            } else {
                if (negativeButtonText == null) {
                    hor_mid_line.setVisibility(View.GONE);
                    content_layout.setBackgroundDrawable(no_button_bg_View.getBackground());
                }
                mid_view.setVisibility(View.GONE);
                sbtn_p.setVisibility(View.GONE);
                sbtn_p.getPaint().setFakeBoldText(false);
                // With the positive button gone, the negative one fills the row. If the negative
                // text is also null, the next block hides it again.
                sbtn_n.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // The button's background is copied from the hidden button_temp view in the same
                // layout.
                sbtn_n.setBackgroundDrawable(btn_temp.getBackground());
            }
            if (negativeButtonText != null) {
                sbtn_n.setText(negativeButtonText);
                sbtn_n.setOnClickListener(btnListener);
            } else {
                mid_view.setVisibility(View.GONE);
                sbtn_n.setVisibility(View.GONE);
                sbtn_p.getPaint().setFakeBoldText(false);
                sbtn_p.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                sbtn_p.setBackgroundDrawable(btn_temp.getBackground());
            }
            if (messageStr != null) {
                tv_message.setText(messageStr);
            } else {
                tv_message.setVisibility(View.GONE);
            }
            // The custom view is shown inside frame_view, below the parts set above, and
            // frame_view is made visible only when a view was given.
            if (view != null) {
                frame_view.setVisibility(View.VISIBLE);
                // 在指定区域内添加子控件
                frame_view.addView(view);
            }


            dialog.setContentView(layout);
            // Applies the stored cancelable flag to the dialog just built.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * 显示对话框
         */
        public GAlertDialog show() {
            // Each call builds a new dialog through create and shows it, so calling show twice
            // gives two separate dialogs.
            final GAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

}

package core2.maz.com.core2.features.support.uidesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import core2.maz.com.core2.R;

/**
 * One choice of a help form: a radio button and its label (android:text in the layout). The radio
 * button takes no taps itself; a tap anywhere on the row goes to the row's click listener, which
 * checks it.
 */
public class CustomRadioButton extends LinearLayout {

    public RadioButton radioButton;
    public TextView tvHelpOption;

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.custom_radio_button, this);
        radioButton = findViewById(R.id.radioButton);
        tvHelpOption = findViewById(R.id.tvHelpOption);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tvHelpOption.setText(a.getText(0));
        a.recycle();
    }
}

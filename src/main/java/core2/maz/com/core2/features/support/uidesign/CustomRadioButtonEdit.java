package core2.maz.com.core2.features.support.uidesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import core2.maz.com.core2.R;

/**
 * The "Other" choice of a help form: a radio button and a field for the user's own answer
 * (android:hint in the layout). A tap on the row outside the field goes to the row's click listener.
 */
public class CustomRadioButtonEdit extends LinearLayout {

    public RadioButton radioButton;
    public EditText edtHelpOption;

    public CustomRadioButtonEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.custom_radio_button_edit, this);
        radioButton = findViewById(R.id.radioButton);
        edtHelpOption = findViewById(R.id.edtHelpOption);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        edtHelpOption.setHint(a.getText(0));
        a.recycle();
    }
}

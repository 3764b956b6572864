/*
 * Builds JoyoEditText and JoyoUnderlineTextView in code from Robolectric attribute sets. Through
 * their inflated child views it checks that hint, maximum length, input type, option icon, text
 * and colours come from the attributes or from the defaults. The option icon's click is tested in
 * two modes: CLEAR empties the field and reports the new text to the text listener, and DOWN_ARROW
 * calls the show-view listener and leaves the text alone.
 */
package com.zennetra.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Widgets that inflate a layout and read their app attributes (R of the app, aliased in com.zennetra.sdk). */
@RunWith(RobolectricTestRunner.class)
public class InflatedWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void editTextAppliesHintMaxLengthInputTypeAndOption() {
        JoyoEditText view = new JoyoEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.joyo_hint_text, "手机号")
                .addAttribute(R.attr.joyo_max_length, "4")
                .addAttribute(R.attr.joyo_input_type, "phone")
                .addAttribute(R.attr.joyo_option_visibility, "visible")
                .build());
        // The attributes land on the inner EditText, found by id, while getText and setText are
        // called on the wrapper.
        EditText input = view.findViewById(R.id.joyo_et_input);

        view.setText("123456");

        assertEquals("手机号", input.getHint().toString());
        // A maximum length of 4 cuts the six digits down to their first four.
        assertEquals("1234", view.getText());
        assertEquals(InputType.TYPE_CLASS_PHONE, input.getInputType());
        assertEquals(View.VISIBLE, view.findViewById(R.id.joyo_iv_options).getVisibility());
    }

    @Test
    public void editTextWithoutAttributesTakesElevenCharactersAndHidesTheOption() {
        JoyoEditText view = new JoyoEditText(context);

        view.setText("1380013800099");

        // Without attributes the limit is eleven, so the 13-digit input keeps its first 11
        // characters, and the option icon stays GONE.
        assertEquals("13800138000", view.getText());
        assertEquals(View.GONE, view.findViewById(R.id.joyo_iv_options).getVisibility());
    }

    @Test
    public void emailInputTypeKeepsTheTextClass() {
        JoyoEditText view = new JoyoEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.joyo_input_type, "email").build());
        EditText input = view.findViewById(R.id.joyo_et_input);

        // The email type is the text class combined with the email-address variation, not a class
        // of its own.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, input.getInputType());
    }

    @Test
    public void clearOptionEmptiesTheFieldAndReportsTheText() {
        JoyoEditText view = new JoyoEditText(context);
        List<String> texts = new ArrayList<>();
        view.setText("abc");
        // The listener is set after setText, so it records only what the clear click reports.
        view.setOnTextListener(texts::add);
        view.setOption(JoyoOptionImageView.CLEAR);

        view.findViewById(R.id.joyo_iv_options).performClick();

        assertEquals("", view.getText());
        // The clear click reports the empty string exactly once.
        assertEquals(List.of(""), texts);
    }

    @Test
    public void downArrowOptionAsksToShowTheListAndKeepsTheText() {
        JoyoEditText view = new JoyoEditText(context);
        List<String> shown = new ArrayList<>();
        view.setText("abc");
        view.setOnShowViewListener(() -> shown.add("shown"));
        view.setOption(JoyoOptionImageView.DOWN_ARROW);

        view.findViewById(R.id.joyo_iv_options).performClick();

        assertEquals(List.of("shown"), shown);
        // The down-arrow click only asks for the list to be shown; the text stays as it was.
        assertEquals("abc", view.getText());
    }

    @Test
    public void underlineTextViewAppliesTextAndColors() {
        JoyoUnderlineTextView view = new JoyoUnderlineTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.joyo_underline_text, "忘记密码")
                .addAttribute(R.attr.joyo_underline_text_color, "#FF112233")
                .addAttribute(R.attr.joyo_underline_color, "#FF445566")
                .build());
        TextView text = view.findViewById(R.id.joyo_iv_text);
        View line = view.findViewById(R.id.view_underline);

        assertEquals("忘记密码", text.getText().toString());
        assertEquals(Color.parseColor("#FF112233"), text.getCurrentTextColor());
        // The underline's colour is read from its background, which has to be a ColorDrawable for
        // the cast and getColor below to work.
        assertTrue(line.getBackground() instanceof ColorDrawable);
        assertEquals(Color.parseColor("#FF445566"), ((ColorDrawable) line.getBackground()).getColor());
    }
}

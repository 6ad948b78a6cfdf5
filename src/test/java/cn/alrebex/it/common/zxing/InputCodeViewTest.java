/*
 * Checks that the input view reports completeness only for exactly eight digits. It records every
 * state its listener receives while seven digits are set, an eighth and a ninth are appended, and
 * the cursor is moved to position three.
 */
package cn.alrebex.it.common.zxing;

import cn.alrebex.it.common.zxing.view.InputCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The pile-number input counts as complete only with all eight digits, which is what enables the
 * number screens' submit button.
 */
@RunWith(RobolectricTestRunner.class)
public class InputCodeViewTest {

    @Test
    public void completeOnlyWithEightDigits() {
        InputCodeView view = new InputCodeView(RuntimeEnvironment.getApplication());
        // Final so the anonymous listener can append to it; entries keep the order in which the
        // view reported them.
        final List<Boolean> states = new ArrayList<>();
        view.setInputListener(new InputCodeView.InputListener() {
            @Override
            public void onInputStateChanged(boolean complete) {
                states.add(complete);
            }
        });

        view.getEditText().setText("1234567");
        view.getEditText().append("8");
        view.getEditText().append("9");
        view.focusAt(3);

        // Four edits leave only three entries, so not every edit reports a state, and after
        // focusAt(3) getContent gives just the first three characters.
        assertEquals(Arrays.asList(false, true, false), states);
        assertEquals("123", view.getContent());
    }
}

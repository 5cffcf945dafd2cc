/*
 * Draws a number, with an optional prefix and suffix, as a row of fixed-width digit columns that
 * roll vertically from a start value to a target value. The caller sets the overall progress
 * through setTickerText, and the view runs no timer of its own. Each setter updates a main and a
 * shadow TextPaint, then calls rebuildSlots. rebuildSlots parses both texts, builds one DigitSlot
 * per digit position, adds passive rolls and a per-slot delay, and computes contentWidth.
 * onMeasure uses contentWidth for sizing, and onDraw uses it for centering, drawing the shadow
 * copy before the main copy.
 */
package com.ld.open.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.ld.sdk.util.ResIdManger;

import java.util.ArrayList;
import java.util.List;

public class TickerTextView extends View  {

    /**
     * Delay step per slot rank, as a share of overall progress. With two integer and two fraction
     * digits, ranks 0 to 3 start at 0, 0.06, 0.12 and 0.18. getSlotProgress caps any start at 0.9.
     */
    private static final float DIGIT_STAGGER_PROGRESS = 0.06f;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint shadowTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final List<DigitSlot> integerSlots = new ArrayList<>();
    private final List<DigitSlot> fractionSlots = new ArrayList<>();

    private String prefix = "";
    private String suffix = "";
    /**
     * Start value of the roll; it equals nextText when a static value is shown.
     */
    private String currentText = "0";
    private String nextText = "0";

    private float textHeight;
    private float baselineOffset;
    private float prefixWidth;
    private float suffixWidth;
    private float digitWidth;
    private float dotWidth;
    private float contentWidth;
    /**
     * Overall roll position from 0 to 1; at 1 every animating slot shows the last entry of its
     * sequence.
     */
    private float progress = 1f;
    private boolean hasFraction;

    private boolean shadowEnabled;
    private float shadowDx;
    private float shadowDy;

    public TickerTextView(Context context) {
        super(context);
        init();
    }

    public TickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * setWillNotDraw(false) lets onDraw run. Centered alignment lets every drawText x be the
     * middle of its slot. Slots stay empty and contentWidth stays 0 until a setter calls
     * rebuildSlots.
     */
    private void init() {
        setWillNotDraw(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        shadowTextPaint.setTextAlign(Paint.Align.CENTER);
        shadowTextPaint.setColor(textPaint.getColor());
        updateMetrics();
    }

    public TickerTextView setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    /**
     * Metrics must be refreshed before rebuildSlots, because rebuildSlots measures widths with the
     * new size and sets contentWidth for the following requestLayout.
     */
    public TickerTextView setTextSize(float size) {
        textPaint.setTextSize(size);
        shadowTextPaint.setTextSize(size);
        updateMetrics();
        rebuildSlots();
        requestLayout();
        invalidate();
        return this;
    }

    public TickerTextView setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        shadowTextPaint.setTypeface(typeface);
        updateMetrics();
        rebuildSlots();
        requestLayout();
        invalidate();
        return this;
    }

    public TickerTextView setTypeface(Typeface typeface, boolean fakeBold) {
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(fakeBold);
        shadowTextPaint.setTypeface(typeface);
        shadowTextPaint.setFakeBoldText(fakeBold);
        updateMetrics();
        rebuildSlots();
        requestLayout();
        invalidate();
        return this;
    }

    public TickerTextView setFontResource(Context context, String fontName) {
        return setFontResource(context, fontName, false);
    }

    /**
     * Looks the name up as a "font" resource in the app package. A result of 0 or a null typeface
     * leaves the typeface unchanged and applies only the fake-bold flag.
     */
    public TickerTextView setFontResource(Context context, String fontName, boolean fakeBold) {
        int resourceId = ResIdManger.getResources(context).getIdentifier(fontName, "font", context.getPackageName());
        if (resourceId != 0) {
            Typeface typeface = ResourcesCompat.getFont(context, resourceId);
            if (typeface != null) {
                return setTypeface(typeface, fakeBold);
            }
        }
        return setFakeBoldText(fakeBold);
    }

    public TickerTextView setFakeBoldText(boolean fakeBold) {
        textPaint.setFakeBoldText(fakeBold);
        shadowTextPaint.setFakeBoldText(fakeBold);
        updateMetrics();
        rebuildSlots();
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * Enables a second pass that draws the text in the given color, shifted by dx and dy.
     */
    public TickerTextView setShadowLayer(float radius, float dx, float dy, int color) {
        shadowEnabled = true;
        shadowDx = dx;
        shadowDy = dy;
        shadowTextPaint.setColor(color);
        invalidate();
        return this;
    }

    public TickerTextView clearShadowLayer() {
        shadowEnabled = false;
        invalidate();
        return this;
    }

    public TickerTextView setAffix(String prefix, String suffix, boolean bold) {
        this.prefix = prefix == null ? "" : prefix;
        this.suffix = suffix == null ? "" : suffix;
        rebuildSlots();
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * Start and target are the same and progress is 1, so no slot animates and each slot shows its
     * digit.
     */
    public TickerTextView setCurrentText(String text) {
        currentText = sanitize(text);
        nextText = currentText;
        progress = 1f;
        rebuildSlots();
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * The start text is padded to the target's fraction length. Progress is clamped to 0..1, so
     * values such as 1.3 show the finished roll.
     */
    public TickerTextView setTickerText(String fromText, String toText, float progress) {
        String sanitizedFrom = sanitize(fromText);
        String sanitizedTo = sanitize(toText);
        this.currentText = normalizeStartText(sanitizedFrom, sanitizedTo);
        this.nextText = sanitizedTo;
        this.progress = clamp(progress);
        rebuildSlots();
        requestLayout();
        invalidate();
        return this;
    }

    public TickerTextView setSlotText(String fromText, String toText, float progress) {
        return setTickerText(fromText, toText, progress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired size is the laid-out content plus padding. resolveSize lets an exact or at-most
        // spec override it.
        int width = (int) Math.ceil(contentWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(textHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centers the content horizontally. Adding baselineOffset to the vertical center puts the
        // middle of the glyph box at the view's middle.
        float startX = (getWidth() - contentWidth) / 2f;
        float baseline = getHeight() / 2f + baselineOffset;

        // The shadow is drawn first so the main text covers it. dy moves the shared baseline,
        // while dx is added per item inside drawContent.
        if (shadowEnabled) {
            drawContent(canvas, startX, baseline + shadowDy, shadowTextPaint);
        }
        drawContent(canvas, startX, baseline, textPaint);
    }

    /**
     * The cursor advances by the same widths that rebuildSlots sums into contentWidth, so the
     * drawing fills exactly the measured width.
     */
    private void drawContent(Canvas canvas, float startX, float baseline, TextPaint paint) {
        float cursorX = startX;

        if (!prefix.isEmpty()) {
            canvas.drawText(prefix, cursorX + prefixWidth / 2f + (paint == shadowTextPaint ? shadowDx : 0f), baseline, paint);
        }
        cursorX += prefixWidth;

        drawDigitSlots(canvas, integerSlots, cursorX, baseline, paint);
        cursorX += integerSlots.size() * digitWidth;

        if (hasFraction) {
            canvas.drawText(".", cursorX + dotWidth / 2f + (paint == shadowTextPaint ? shadowDx : 0f), baseline, paint);
            cursorX += dotWidth;
            drawDigitSlots(canvas, fractionSlots, cursorX, baseline, paint);
            cursorX += fractionSlots.size() * digitWidth;
        }

        if (!suffix.isEmpty()) {
            canvas.drawText(suffix, cursorX + suffixWidth / 2f + (paint == shadowTextPaint ? shadowDx : 0f), baseline, paint);
        }
    }

    /**
     * Each slot is clipped to one digit width and one text height around the view's vertical
     * center. Rolling digits outside that box stay hidden.
     */
    private void drawDigitSlots(Canvas canvas, List<DigitSlot> slots, float startX, float baseline, TextPaint paint) {
        float shadowOffset = paint == shadowTextPaint ? shadowDx : 0f;

        float top = getHeight() / 2f - textHeight / 2f;
        float bottom = top + textHeight;

        for (int i = 0; i < slots.size(); i++) {
            DigitSlot slot = slots.get(i);
            float left = startX + i * digitWidth;
            float centerX = left + digitWidth / 2f + shadowOffset;

            canvas.save();
            canvas.clipRect(left, top, left + digitWidth, bottom);

            if (!slot.shouldAnimate) {
                if (slot.targetDigit >= 0) {
                    canvas.drawText(String.valueOf(slot.targetDigit), centerX, baseline, paint);
                }
            } else if (!slot.sequence.isEmpty()) {
                // Scroll the digit column vertically so the sequence rolls through the clipped slot.
                float slotProgress = getSlotProgress(slot);
                // Maps slot progress onto the sequence. With sequence 3,4,5 and slot progress 0.5,
                // floatIndex is 1, so '4' sits on the baseline, '3' one text height above and '5'
                // one below. The column therefore moves up as progress grows.
                float floatIndex = slotProgress * (slot.sequence.size() - 1);
                for (int j = 0; j < slot.sequence.size(); j++) {
                    float y = baseline + (j - floatIndex) * textHeight;
                    canvas.drawText(String.valueOf(slot.sequence.get(j)), centerX, y, paint);
                }
            }

            canvas.restore();
        }
    }

    /**
     * Order matters. Widths are measured first, slots are built next, passive rolls need the
     * shouldAnimate flags those slots set, and stagger is applied last to the final slot lists.
     */
    private void rebuildSlots() {
        prefixWidth = prefix.isEmpty() ? 0f : textPaint.measureText(prefix);
        suffixWidth = suffix.isEmpty() ? 0f : textPaint.measureText(suffix);
        digitWidth = measureMaxDigitWidth();
        dotWidth = textPaint.measureText(".");

        NumberParts currentParts = NumberParts.parse(currentText);
        NumberParts nextParts = NumberParts.parse(nextText);
        hasFraction = currentParts.hasFraction() || nextParts.hasFraction();

        // Integer digits align from the right so units match units. Fraction digits align from the
        // left so tenths match tenths.
        int integerStaticCount = getStaticPrefixLength(currentParts.integerPart, nextParts.integerPart, true);
        int fractionStaticCount = getStaticPrefixLength(currentParts.fractionPart, nextParts.fractionPart, false);

        buildDigitSlots(integerSlots, currentParts.integerPart, nextParts.integerPart, true, integerStaticCount);
        buildDigitSlots(fractionSlots, currentParts.fractionPart, nextParts.fractionPart, false, fractionStaticCount);
        applyPassiveRollIfNeeded(integerStaticCount > 0, fractionStaticCount > 0);
        applyDigitStagger();

        contentWidth = prefixWidth
                + integerSlots.size() * digitWidth
                + (hasFraction ? dotWidth + fractionSlots.size() * digitWidth : 0f)
                + suffixWidth;
    }

    /**
     * Creates one slot per position of the longer part. For "9" to "10" the integer part has two
     * slots: the first has no start digit, so it resolves to 0 and rolls 0 to 1, and the second
     * rolls 9 down to 0.
     */
    private void buildDigitSlots(List<DigitSlot> targetSlots,
                                 String fromPart,
                                 String toPart,
                                 boolean alignRight,
                                 int staticCount) {
        targetSlots.clear();

        int slotCount = Math.max(fromPart.length(), toPart.length());
        for (int i = 0; i < slotCount; i++) {
            int fromIndex = alignRight ? (fromPart.length() - slotCount + i) : i;
            int toIndex = alignRight ? (toPart.length() - slotCount + i) : i;
            int fromDigit = parseDigitAt(fromPart, fromIndex);
            int toDigit = parseDigitAt(toPart, toIndex);

            DigitSlot slot = new DigitSlot();
            slot.currentDigit = resolveAnimatedDigit(fromDigit, toDigit);
            slot.targetDigit = resolveAnimatedDigit(toDigit, fromDigit);
            // Inside the unchanged leading run the two resolved digits already match. The flag
            // keeps applyPassiveRoll from giving these slots a roll.
            if (i < staticCount) {
                slot.currentDigit = slot.targetDigit;
                slot.lockedStatic = true;
            }
            slot.shouldAnimate = slot.currentDigit >= 0
                    && slot.targetDigit >= 0
                    && slot.currentDigit != slot.targetDigit;

            // An animating slot gets every digit from start to target. Any other slot gets only
            // the digit it shows.
            if (slot.shouldAnimate) {
                slot.sequence.addAll(buildSequence(slot.currentDigit, slot.targetDigit));
            } else if (slot.targetDigit >= 0) {
                slot.sequence.add((char) ('0' + slot.targetDigit));
            } else if (slot.currentDigit >= 0) {
                slot.sequence.add((char) ('0' + slot.currentDigit));
            }

            targetSlots.add(slot);
        }
    }

    // Delays each slot's start, beginning with the rightmost fraction digit and moving left.
    private void applyDigitStagger() {
        if (integerSlots.isEmpty() && fractionSlots.isEmpty()) {
            return;
        }

        int rank = 0;
        // The rank continues across both lists, so for "12.34" the delays are '4' 0, '3' 0.06, '2'
        // 0.12 and '1' 0.18.
        for (int i = fractionSlots.size() - 1; i >= 0; i--, rank++) {
            fractionSlots.get(i).startProgress = rank * DIGIT_STAGGER_PROGRESS;
        }
        for (int i = integerSlots.size() - 1; i >= 0; i--, rank++) {
            integerSlots.get(i).startProgress = rank * DIGIT_STAGGER_PROGRESS;
        }
    }

    /**
     * Runs only when at least one slot really changes. A part gets passive rolls only when its
     * leading digit changes. For example, 105 to 205 makes the unchanged '0' and '5' roll, but 125
     * to 135 keeps '1' and '5' still.
     */
    private void applyPassiveRollIfNeeded(boolean integerHasStaticPrefix, boolean fractionHasStaticPrefix) {
        if (!hasActiveRoll(integerSlots) && !hasActiveRoll(fractionSlots)) {
            return;
        }
        if (!integerHasStaticPrefix) {
            applyPassiveRoll(integerSlots);
        }
        if (!fractionHasStaticPrefix) {
            applyPassiveRoll(fractionSlots);
        }
    }

    private boolean hasActiveRoll(List<DigitSlot> slots) {
        for (DigitSlot slot : slots) {
            if (slot.shouldAnimate && slot.currentDigit != slot.targetDigit) {
                return true;
            }
        }
        return false;
    }

    // Makes unchanged digits roll once through the next digit and back, so they move along with changing ones.
    private void applyPassiveRoll(List<DigitSlot> slots) {
        for (DigitSlot slot : slots) {
            if (slot.targetDigit < 0 || slot.shouldAnimate || slot.lockedStatic) {
                continue;
            }
            slot.shouldAnimate = true;
            slot.sequence.clear();
            slot.sequence.add((char) ('0' + slot.targetDigit));
            slot.sequence.add((char) ('0' + ((slot.targetDigit + 1) % 10)));
            slot.sequence.add((char) ('0' + slot.targetDigit));
        }
    }

    /**
     * Maps overall progress into the slot's own window from its start to 1. With start 0.12 and
     * progress 0.56, this gives 0.44 / 0.88 = 0.5. Capping the start at 0.9 keeps the divisor at
     * least 0.1, and every slot reaches 1 when progress is 1.
     */
    private float getSlotProgress(DigitSlot slot) {
        if (!slot.shouldAnimate) {
            return 1f;
        }
        float start = Math.min(slot.startProgress, 0.9f);
        if (progress <= start) {
            return 0f;
        }
        return clamp((progress - start) / (1f - start));
    }

    /**
     * Steps one digit at a time straight toward the target, so 2 to 7 yields 2..7 and 7 to 2
     * yields 7..2. The length is the difference plus one.
     */
    private List<Character> buildSequence(int fromDigit, int toDigit) {
        List<Character> sequence = new ArrayList<>();
        int current = fromDigit;
        sequence.add((char) ('0' + current));
        if (current == toDigit) {
            return sequence;
        }

        int step = current < toDigit ? 1 : -1;
        while (current != toDigit) {
            current += step;
            if (current > 9) {
                current = 0;
            } else if (current < 0) {
                current = 9;
            }
            sequence.add((char) ('0' + current));
        }
        return sequence;
    }

    /**
     * Returns -1 for a position the shorter part lacks after alignment and for a non-digit
     * character.
     */
    private int parseDigitAt(String value, int index) {
        if (index < 0 || index >= value.length()) {
            return -1;
        }
        char c = value.charAt(index);
        return Character.isDigit(c) ? c - '0' : -1;
    }

    /**
     * Every slot uses the widest digit's width, so changing digits never shifts the layout.
     */
    private float measureMaxDigitWidth() {
        float maxWidth = 0f;
        for (char c = '0'; c <= '9'; c++) {
            maxWidth = Math.max(maxWidth, textPaint.measureText(String.valueOf(c)));
        }
        return maxWidth;
    }

    /**
     * ascent is negative, so with ascent -30 and descent 8 the offset is 11, placing the baseline
     * 11 px below center. The shadow paint shares size and typeface through the setters, so one
     * set of metrics serves both.
     */
    private void updateMetrics() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        textHeight = metrics.bottom - metrics.top;
        baselineOffset = -(metrics.ascent + metrics.descent) / 2f;
    }

    /**
     * Null or blank input becomes "0"; otherwise surrounding whitespace is removed.
     */
    private String sanitize(String value) {
        return value == null || value.trim().isEmpty() ? "0" : value.trim();
    }

    // Pads the start text with trailing zeros so it has at least as many fraction digits as the target.
    private String normalizeStartText(String from, String to) {
        // Example: from "5" to "7.25" gives "5.00", and from "5.1" gives "5.10". A target without
        // fraction digits leaves the start unchanged.
        int targetFractionLength = getFractionLength(to);
        int currentFractionLength = getFractionLength(from);
        if (targetFractionLength <= 0 || currentFractionLength >= targetFractionLength) {
            return from;
        }

        StringBuilder builder = new StringBuilder(from);
        if (from.indexOf('.') < 0) {
            builder.append('.');
        }
        for (int i = currentFractionLength; i < targetFractionLength; i++) {
            builder.append('0');
        }
        return builder.toString();
    }

    /**
     * Counts every character after the first dot, so "3." gives 0 and "3.50" gives 2.
     */
    private int getFractionLength(String value) {
        int dotIndex = value.indexOf('.');
        return dotIndex < 0 ? 0 : Math.max(0, value.length() - dotIndex - 1);
    }

    private float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    // Counts the leading slots whose digits stay the same between both texts.
    private int getStaticPrefixLength(String fromPart, String toPart, boolean alignRight) {
        // Walks positions with the same alignment as buildDigitSlots and stops at the first
        // difference. "1234" to "1299" gives 2, and "99" to "100" gives 0 because the padded first
        // slot resolves to 0 versus 1.
        int slotCount = Math.max(fromPart.length(), toPart.length());
        int count = 0;
        for (int i = 0; i < slotCount; i++) {
            int fromIndex = alignRight ? (fromPart.length() - slotCount + i) : i;
            int toIndex = alignRight ? (toPart.length() - slotCount + i) : i;
            int fromDigit = parseDigitAt(fromPart, fromIndex);
            int toDigit = parseDigitAt(toPart, toIndex);
            if (resolveAnimatedDigit(fromDigit, toDigit) != resolveAnimatedDigit(toDigit, fromDigit)) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * A missing digit becomes 0 when the other text has a digit there, so a new leading digit
     * rolls up from 0. The result is -1 only when both are missing.
     */
    private int resolveAnimatedDigit(int primary, int fallback) {
        if (primary >= 0) {
            return primary;
        }
        return fallback >= 0 ? 0 : -1;
    }

    /**
     * Per-column state. sequence lists characters top to bottom, and startProgress is the overall
     * progress at which this column begins moving.
     */
    private static class DigitSlot {
        int currentDigit = -1;
        int targetDigit = -1;
        boolean shouldAnimate;
        boolean lockedStatic;
        float startProgress;
        final List<Character> sequence = new ArrayList<>();
    }

    private static class NumberParts {
        final String integerPart;
        final String fractionPart;

        private NumberParts(String integerPart, String fractionPart) {
            this.integerPart = integerPart;
            this.fractionPart = fractionPart;
        }

        /**
         * Splits at the first dot and drops every non-digit, so "1,234.50" becomes "1234" and "5".
         * Trailing fraction zeros are removed, and an empty integer part becomes "0".
         */
        static NumberParts parse(String value) {
            String source = value == null ? "0" : value;
            int dotIndex = source.indexOf('.');
            if (dotIndex < 0) {
                String integer = filterDigits(source);
                return new NumberParts(integer.isEmpty() ? "0" : integer, "");
            }
            String integer = filterDigits(source.substring(0, dotIndex));
            String fraction = trimTrailingZeros(filterDigits(source.substring(dotIndex + 1)));
            return new NumberParts(integer.isEmpty() ? "0" : integer, fraction);
        }

        boolean hasFraction() {
            return !fractionPart.isEmpty();
        }

        /**
         * "500" becomes "5" and "000" becomes "", which hasFraction treats as no fraction.
         */
        private static String trimTrailingZeros(String fraction) {
            int endIndex = fraction.length();
            while (endIndex > 0 && fraction.charAt(endIndex - 1) == '0') {
                endIndex--;
            }
            return endIndex <= 0 ? "" : fraction.substring(0, endIndex);
        }

        private static String filterDigits(String value) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (Character.isDigit(c)) {
                    builder.append(c);
                }
            }
            return builder.toString();
        }

    }
}

/*
 * Draws 80 rounded-rectangle confetti pieces whose positions are computed in closed form from a
 * progress value pushed in by the claim animation view. Each size change rerolls every particle
 * from a Random with a fixed seed, so a fresh view of the same size produces the same pattern. The
 * progress window 0.14 to 0.88 is mapped to a local time of 0..1. Each piece shoots out, then
 * falls and sways quadratically while wobbling, and fades by both time and height.
 */
package com.ld.open.ui.account.vipanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ld.sdk.util.LDUtil;

import java.util.Random;

public class VipPrivilegeConfettiView extends View {

    private static final int PARTICLE_COUNT = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Particle[] particles = new Particle[PARTICLE_COUNT];
    /**
     * Later size changes continue this sequence rather than restarting it, so rerolled particles
     * differ from the first set.
     */
    private final Random random = new Random(7L);
    private float progress;

    public VipPrivilegeConfettiView(Context context) {
        super(context);
        initParticles();
    }

    public VipPrivilegeConfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParticles();
    }

    private void initParticles() {
        // Clears the will-not-draw flag so that onDraw, and with it drawParticles, runs.
        setWillNotDraw(false);
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle();
        }
    }

    void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Particle particle : particles) {
            particle.reset(w, h, random);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawParticles(canvas);
    }

    private void drawParticles(Canvas canvas) {
        if (progress < 0.14F || progress > 0.88F) {
            return;
        }

        // Progress 0.51 maps to (0.51 - 0.14) / 0.74 = 0.5.
        float localProgress = (progress - 0.14F) / 0.74F;
        // The burst completes by local time 0.22 and then holds. Fall and sway start only after
        // that, so each piece first shoots out and then drifts.
        float displayProgress = rampIn(localProgress);
        float directionProgress = delayedSquare(localProgress);

        for (Particle particle : particles) {
            // The offsets add up: the burst, a sway and fall that grow with the square of time,
            // and a sine wobble applied to y only.
            float x = particle.startX + particle.burstX * displayProgress + particle.swayX * directionProgress;
            float y = particle.startY
                    + particle.burstY * displayProgress
                    + particle.fallY * directionProgress
                    + particle.wobbleAmplitude * (float) Math.sin(particle.wobblePhase + particle.wobbleSpeed * localProgress);
            float alpha = particleAlpha(localProgress, y);

            float flutter = (float) Math.cos(particle.flutterPhase + particle.flutterSpeed * localProgress);
            // Flutter narrows the width to 36–100% and shades the colour to 82–100%. scaleY runs
            // from 0.872 up to 1.08 because scale is at least 0.35.
            float scaleX = 0.36F + Math.abs(flutter) * 0.64F;
            float scaleY = 0.76F + particle.scale * 0.32F;
            float colorScale = 0.82F + Math.abs(flutter) * 0.18F;

            paint.setColor(scaleColor(particle.color, colorScale));
            // Set after setColor, this replaces the palette's alpha byte with the clamped fade.
            paint.setAlpha((int) (255F * Math.max(0F, Math.min(1F, alpha))));

            canvas.save();
            canvas.rotate(particle.rotationStart + particle.rotationSpeed * localProgress, x, y);
            canvas.scale(scaleX * scaleY, scaleY, x + particle.width / 2F, y + particle.height / 2F);
            canvas.drawRoundRect(x, y, x + particle.width, y + particle.height, particle.cornerRadius, particle.cornerRadius, paint);
            canvas.restore();
        }
        paint.setAlpha(255);
    }

    // 按比例缩放 RGB 分量，alpha 保持不变
    private int scaleColor(int color, float colorScale) {
        // The unsigned shift keeps an opaque top byte at 255 instead of sign-extending it to a
        // negative value.
        int alpha = color >>> 24;
        int red = (int) (((color >> 16) & 0xff) * colorScale);
        int green = (int) (((color >> 8) & 0xff) * colorScale);
        int blue = (int) ((color & 0xff) * colorScale);
        return (alpha << 24)
                | (Math.min(255, Math.max(0, red)) << 16)
                | (Math.min(255, Math.max(0, green)) << 8)
                | Math.min(255, Math.max(0, blue));
    }

    private float easeOutExpo(float value) {
        // The formula alone reaches only about 0.999 at 1, so values of 1 and above return exactly
        // 1.
        return value >= 1F ? 1F : (float) (1D - Math.pow(2D, -10D * value));
    }

    private float rampIn(float time) {
        float launchEnd = 0.22F;
        return time <= launchEnd ? easeOutExpo(time / launchEnd) : 1F;
    }

    private float delayedSquare(float time) {
        float startTime = 0.22F;
        // Zero until 0.22, then the square of the remaining fraction; local time 0.61 gives ((0.61
        // - 0.22) / 0.78)^2 = 0.25.
        return time <= startTime ? 0F : square((time - startTime) / 0.78F);
    }

    private float particleAlpha(float localProgress, float y) {
        // Full until 0.34, then linear down to 0 at 1; local time 0.67 gives 0.5.
        float timeFade = localProgress < 0.34F ? 1F : 1F - ((localProgress - 0.34F) / (1F - 0.34F));
        float fadeStart = getHeight() * 0.72F;
        // Zero from 72% of the view height downward, which is near the launch line, so pieces
        // appear as they rise. A y above the top clamps to 1, and the smaller of the two fades
        // wins.
        float screenFade = y >= fadeStart ? 0F : 1F - (y / fadeStart);
        return Math.max(0F, Math.min(1F, Math.min(timeFade, screenFade)));
    }

    private float square(float value) {
        return value * value;
    }

    private static class Particle {
        float startX;
        float startY;
        float burstX;
        float burstY;
        float fallY;
        float swayX;
        float wobbleAmplitude;
        float wobblePhase;
        float wobbleSpeed;
        float width;
        float height;
        float cornerRadius;
        float rotationStart;
        float rotationSpeed;
        float scale;
        float flutterPhase;
        float flutterSpeed;
        int color;

        void reset(int width, int height, Random random) {
            int[] palette = new int[]{0xff2affd1, 0xffffb200, 0xffffec42};
            // The launch point lies within ±90dp of the horizontal centre and ±10dp of 72% of the
            // height.
            float centerX = width / 2F + LDUtil.dip2px(random.nextInt(181) - 90);
            float originY = height * 0.72F + LDUtil.dip2px(random.nextInt(21) - 10);
            float launchRandom = random.nextFloat();
            // Particles fall into three groups by launchRandom: below 0.10 (10%), 0.10 to 0.30
            // (20%) and the rest (70%). Each group has its own angle, power, fall and sway ranges.
            boolean burstToUpLeft = launchRandom < 0.10F;
            boolean burstToUpRight = !burstToUpLeft && launchRandom < 0.30F;
            // Angles are degrees on screen axes where y grows downward, so -90 points straight up;
            // the last group spans -118 to -58.
            float angle = burstToUpLeft
                    ? (float) Math.toRadians(-124D + random.nextInt(73))
                    : burstToUpRight
                    ? (float) Math.toRadians(-106D + random.nextInt(41))
                    : (float) Math.toRadians(-118D + random.nextInt(61));
            float minPower = burstToUpLeft ? 0.56F : burstToUpRight ? 0.34F : 0.44F;
            float powerRange = burstToUpLeft ? 0.16F : burstToUpRight ? 0.08F : 0.14F;
            // Power is a share of the view height, for example 0.44 to 0.58 of it for the last
            // group.
            float power = (minPower + random.nextFloat() * powerRange) * height;
            this.scale = 0.35F + random.nextFloat() * 0.65F;
            startX = centerX;
            startY = originY;
            burstX = (float) Math.cos(angle) * power * (0.92F + this.scale * 0.26F);
            burstY = (float) Math.sin(angle) * power * (0.96F + this.scale * 0.24F);
            if (burstToUpLeft) {
                fallY = height * (1.22F + random.nextFloat() * 0.42F) * (0.92F + this.scale * 0.18F);
                swayX = LDUtil.dip2px(random.nextInt(481) - 240) * (0.88F + this.scale * 0.24F);
            } else if (burstToUpRight) {
                fallY = height * (0.66F + random.nextFloat() * 0.14F) * (0.92F + this.scale * 0.18F);
                swayX = LDUtil.dip2px(random.nextInt(193) - 96) * (0.88F + this.scale * 0.24F);
            } else {
                fallY = height * (1F + random.nextFloat() * 0.24F) * (0.92F + this.scale * 0.18F);
                swayX = LDUtil.dip2px(random.nextInt(601) - 300) * (0.88F + this.scale * 0.24F);
            }
            wobbleAmplitude = LDUtil.dip2px(random.nextInt(12) + 7) * (0.82F + this.scale * 0.20F);
            wobblePhase = (float) (random.nextFloat() * Math.PI * 2D);
            wobbleSpeed = 3.2F + random.nextFloat() * 2.2F;
            // Width is 4 to 7dp and height 6 to 11dp; a corner radius of half the width rounds the
            // ends.
            this.width = LDUtil.dip2px(random.nextInt(4) + 4);
            this.height = LDUtil.dip2px(random.nextInt(6) + 6);
            this.cornerRadius = this.width / 2F;
            rotationStart = random.nextInt(360);
            // Each piece turns between 180 and 359 degrees over local time 0..1, in a random
            // direction.
            rotationSpeed = random.nextBoolean() ? 180F + random.nextInt(180) : -(180F + random.nextInt(180));
            flutterPhase = (float) (random.nextFloat() * Math.PI * 2D);
            flutterSpeed = 6F + random.nextFloat() * 6F;
            color = palette[random.nextInt(palette.length)];
        }
    }
}

// Stand-in for the Leonids particle library's ParticleSystem: each particle is an ImageView of the
// drawable added over the activity's content, flying from the emitter in a random direction with
// a random speed, scale and spin, fading out at the end of its life and then removed.
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final Random random = new Random();
    private float minScale = 1f;
    private float maxScale = 1f;
    private float minSpeed;
    private float maxSpeed;
    private float minRotationSpeed;
    private float maxRotationSpeed;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    /** Speeds in pixels per millisecond. */
    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    /** Spin in degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        fadeOutMillis = millis;
        fadeOutInterpolator = interpolator;
        return this;
    }

    /** Emits particlesPerSecond particles from (x, y) for emittingTime ms, at most maxParticles. */
    public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // maxParticles caps the total number emitted here, so emission stops once that many have
        // been launched. In Leonids it is instead the size of a pool of particles alive at once,
        // which are reused while emission goes on.
        int count = Math.min(maxParticles, particlesPerSecond * emittingTime / 1000);
        for (int i = 0; i < count; i++) {
            content.postDelayed(() -> launch(content, x, y), (long) emittingTime * i / Math.max(1, count));
        }
    }

    private void launch(ViewGroup content, int x, int y) {
        ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableRes);
        content.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        float scale = minScale + random.nextFloat() * (maxScale - minScale);
        double angle = random.nextDouble() * 2 * Math.PI;
        float distance = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * timeToLive;
        float spin = (minRotationSpeed + random.nextFloat() * (maxRotationSpeed - minRotationSpeed)) * timeToLive / 1000f;
        particle.setX(x);
        particle.setY(y);
        particle.setScaleX(scale);
        particle.setScaleY(scale);
        particle.animate().translationXBy((float) (Math.cos(angle) * distance)).translationYBy((float) (Math.sin(angle) * distance))
                .rotationBy(spin).setDuration(timeToLive).setInterpolator(new LinearInterpolator()).start();
        long fadeStart = Math.max(0, timeToLive - fadeOutMillis);
        particle.postDelayed(() -> particle.animate().alpha(0f).setDuration(timeToLive - fadeStart)
                .setInterpolator(fadeOutInterpolator).withEndAction(() -> content.removeView(particle)).start(), fadeStart);
    }
}

package app.ui;

import android.view.animation.Interpolator;

/**
 * An interpolator that simulates a decaying oscillation effect.
 *
 * <p>
 * This interpolator starts at 0 and oscillates, with the amplitude
 * of the oscillation decreasing over time according to the decay
 * rate. The frequency parameter controls how many times the
 * oscillation occurs.
 * </p>
 */
public final class DecayingOscillatorInterpolator implements Interpolator {
    /**
     * The decay rate of the oscillation, determining how quickly the amplitude diminishes.
     */
    public final double decay;

    /**
     * The frequency of the oscillation, defining how many oscillations occur during the interpolation.
     */
    public final double frequency;

    /**
     * Constructs a new interpolator with the specified decay rate and oscillation frequency.
     *
     * @param decay     The decay rate of the oscillation. Must be positive for the oscillation
     *                  to decrease over time.
     * @param frequency The frequency of the oscillation. Must be positive to produce a visible oscillation.
     */
    public DecayingOscillatorInterpolator(double decay, double frequency) {
        // Decay acts as a time constant: a larger value fades more slowly. Zero makes input 0
        // compute 0/0, giving NaN.
        this.decay = decay;
        this.frequency = frequency;
    }

    /**
     * Calculates the interpolation value for a given input fraction.
     *
     * <p>
     * The function calculates a decaying oscillation value using
     * the decay and frequency parameters provided in the constructor.
     * The resulting value oscillates around 1 and decreases in amplitude
     * over time.
     * </p>
     *
     * @param input The input fraction representing the current progress
     *              of the interpolation. It should be in the range [0, 1].
     * @return The computed interpolation value which oscillates and
     * decays over time based on the input fraction.
     */
    @Override
    public float getInterpolation(float input) {
        // negatedEnvelope is the negated decay envelope:
        // exp(-input / decay) to apply decay
        // and cos(frequency * input) to create oscillation.
        double negatedEnvelope = -1 * Math.pow(Math.E, -input / this.decay);
        // At input 0 this is -1·1·1+1 = 0, and the value tends to 1 as the envelope shrinks. For
        // example, decay 0.2, frequency 20, input 1 gives exp(-5)≈0.0067, cos(20)≈0.408, so the
        // result is about 0.997.
        return (float) (negatedEnvelope * Math.cos(frequency * input) + 1);
    }
}

package unnamed;

/**
 * The energy wells' material: tinted and pulsed as EnergySplashShader.
 */
public class EnergyWellShader extends EnergySplashShader {
}

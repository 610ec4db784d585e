package unnamed;

/**
 * The energy towers' material: tinted and pulsed as EnergySplashShader.
 */
public class EnergyTowerShader extends EnergySplashShader {
}

package keys;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

/**
 * Configurator for getting access to an underlying provider.
 */
public abstract class ProviderConfigurator
{
    /**
     * Provide access to an underlying configuration object.
     *
     * @param config  the configuration for the JCA provider.
     */
    public abstract void configure(
        ConfigurableProvider config);
}

package cn.wind.smjce.jcajce.provider.config;

/** Stand-in for the outside JCA provider configuration; only named, never called. */
public interface ProviderConfig {
}

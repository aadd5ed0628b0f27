package bz.kakaduapps.yourday.core;

/**
 * Placeholder resource class.
 */
public final class R
{
}

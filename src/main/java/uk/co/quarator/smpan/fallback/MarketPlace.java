/*
 * Contract with a single method that takes a package name to open; implementations decide how it
 * is opened.
 */
package uk.co.quarator.smpan.fallback;

interface MarketPlace {
    void openItemWithPackageName(String packageName);
}

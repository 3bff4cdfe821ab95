// STAND-IN for the LoadToast library (net.steamcrafted:load-toast), which no registry here serves.
// The app only declares a field of this type (ProfilActivity) and calls none of its members.
package net.steamcrafted.loadtoast;

/** A loading toast; nothing of it is used, so it holds nothing. */
public class LoadToast {
}

// Stand-in for the Prinofen game-centre SDK's portrait entity. Only the type is named (by OnGetPortraitListener.onSuccess); no member is called.
package unnamed;

public class PortraitInfo {
}

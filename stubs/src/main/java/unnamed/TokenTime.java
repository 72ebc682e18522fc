// Stand-in for the Prinofen game-centre SDK's token timing entity. Only the type is named (by IPrinofenApi.getTokenTime); no member is called.
package unnamed;

public class TokenTime {
}

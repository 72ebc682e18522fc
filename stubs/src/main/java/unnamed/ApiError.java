// Stand-in for the Prinofen game-centre SDK's error entity. Only the type is named (by the listeners of cn.com.prinofen.openapi.gamecenter.interfaces); no member is called.
package unnamed;

public class ApiError {
}

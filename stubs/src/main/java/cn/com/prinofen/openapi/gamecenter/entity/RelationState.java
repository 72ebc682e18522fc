// Stand-in for the Prinofen game-centre SDK's friend relation filter. Only the type is named (by IPrinofenApi.getFriends); no member is called.
package cn.com.prinofen.openapi.gamecenter.entity;

public enum RelationState {
}

package com.tortemex.news2.util;

/**
 * Constant names are matched by toString against channel ids, so renaming one changes which
 * channels match.
 */
public enum ChannelUtils$ChannelId {
    sy,
    photo,
    rcmd,
    zmt,
    phtv,
    sports,
    finance,
    auto,
    travel,
    house,
    live,
    fm,
    tech,
    fashion,
    wine,
    ent,
    mil,
    home,
    dress,
    youth,
    sale,
    olym,
    futureh5,
    topic,
    phil,
    editor,
    lty,
    cmd,
    pet,
    lady,
    korea,
    fo,
    funny,
    twoses,
    buysift
}

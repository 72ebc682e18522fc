/*
 * Serializable ArrayList of CollectionCallback entries that adds nothing beyond a fixed
 * serialization version.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionCallbackUnit extends ArrayList<CollectionCallback> implements Serializable {

    private static final long serialVersionUID = -3845136759902975894L;

}

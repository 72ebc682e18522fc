/*
 * Converts an ArrayList of ParentComment to bytes and back using standard Java object
 * serialization. Both methods print or swallow failures and return null instead of throwing, so
 * callers must null-check the result.
 */
package unnamed;

import com.tortemex.news2.bean.ParentComment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ListSerializer {

    // 对ArrayList<ParentComment>进行序列化
    public static byte[] serialize(ArrayList<ParentComment> list) {

        ByteArrayOutputStream baos =null;
        ObjectOutputStream oos = null;
        byte[] bytes=null;
        try {
            baos=new ByteArrayOutputStream();
            oos=new ObjectOutputStream(baos);
            oos.writeObject(list);
            // The byte array is taken while both streams are still open; the finally block then
            // closes them and ignores any close error.
            bytes=baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(baos!=null)
                	baos.close();
                if(oos!=null)
                	oos.close();
            } catch (Exception e) {
            }
        }
        return bytes;
    }

    // 对ArrayList<ParentComment>进行反序列化
    public static ArrayList<ParentComment> deserialize(byte[] b) {

        ByteArrayInputStream bais=null;
        ObjectInputStream ois=null;
        ArrayList<ParentComment> desBean=null;
        try {
        	bais = new ByteArrayInputStream(b);
            ois=new ObjectInputStream(bais);
            // The cast is unchecked for the element type, so only a non-list object fails here;
            // that, a null input array or corrupt bytes all end in the empty catch and a null
            // return.
            desBean= (ArrayList<ParentComment>) ois.readObject();
        } catch (Exception e) {
        } finally {
            try {
                if(ois!=null)
                	ois.close();
                if(bais!=null)
                	bais.close();
            } catch (Exception e) {
            }
        }
        return desBean;
    }
}

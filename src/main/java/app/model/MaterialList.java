/*
 * Serializable payload holding a request flag and a list of Material records.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class MaterialList implements Serializable {

    public boolean isRequest;
    public List<Material> data;

    /**
     * Material is an inner, non-static class, so each instance holds a reference to its enclosing
     * MaterialList, which is serialized along with it.
     */
    public class Material  implements Serializable{

        public int id;
        public String name;
        public String en_name;
        public int type;
        public String creatTime;
        public String imgpath;
        public int usecount;
    }
}

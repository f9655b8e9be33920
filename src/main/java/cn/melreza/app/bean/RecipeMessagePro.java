package cn.melreza.app.bean;

public class RecipeMessagePro {
   /**
    * This field is package-private, so code in cn.melreza.app.bean can bypass the accessors.
    */
   RecipeMessage param;

    public RecipeMessage getParam() {
        return param;
    }

    public void setParam(RecipeMessage param) {
        this.param = param;
    }
}

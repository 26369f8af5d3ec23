package org.cyberix.commons.utils;

/**
 * Stand-in for the host platform: hands out the parameters.
 */
public class ParamBeanFactory {
    private final ParamBean paramBean = new ParamBean();

    public ParamBean getInstance() {
        return paramBean;
    }
}

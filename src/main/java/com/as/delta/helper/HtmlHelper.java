/*
 * JavaScript snippets kept as strings: one flips dropdown menus upward on scroll, and the other
 * relays form page events to formio_interface.
 */
package com.as.delta.helper;

public class HtmlHelper{

    /**
     * Each dropdown-menu is briefly displayed but hidden so it can be measured. It gets dropup
     * when its bottom would pass the visible window, and then its inline style is removed.
     */
    static String drop = "function(){\n$(\".dropdown-menu\").each( function(){\n" +
            "\n" +
            "    $(this).css({\n" +
            "      visibility: \"hidden\",\n" +
            "      display: \"block\"\n" +
            "    });\n" +
            "\n" +
            "    $(this).parent().removeClass(\"dropup\");\n" +
            "\n" +
            "    if ($(this).offset().top + $(this).outerHeight() > $(window).innerHeight() + $(window).scrollTop()){\n" +
            "      $(this).parent().addClass(\"dropup\");\n" +
            "    }\n" +
            "\n" +
            "    $(this).removeAttr(\"style\");\n" +
            "  });\n"+
            "}";

    public static String dropdownHtml =  "<script>" +
            "    $(window).scroll("+drop+");\n"+
            "    </script>";

    /**
     * Relies on form and formio_interface existing in the page scope; each callback passes
     * form.isLastPage().
     */
    public static String nextAndPrevButtonHtml ="form.on('nextPage', function() {" +
            "formio_interface.next(form.isLastPage()); " +
            "});" +
            "form.on('prevPage', function() { " +
            "formio_interface.previous(form.isLastPage());" +
            "});" + "form.on('render', function() { " +
            "formio_interface.render(form.isLastPage());" +
            "});";
}

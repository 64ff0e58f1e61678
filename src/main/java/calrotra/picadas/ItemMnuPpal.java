/*
 * Holds an icon resource id and a text that do not change after construction. ListMnuPpalAdapter
 * shows them as an image and a label.
 */
package calrotra.picadas;

public class ItemMnuPpal {
    private int icono_mnu_ppal;
    private String texto_mnu_ppal;

    public ItemMnuPpal(int icono_mnu_ppal, String texto_mnu_ppal) {
        this.icono_mnu_ppal = icono_mnu_ppal;
        this.texto_mnu_ppal = texto_mnu_ppal;
    }

    public int getIcono_mnu_ppal() {
        return icono_mnu_ppal;
    }

    public String getTexto_mnu_ppal() {
        return texto_mnu_ppal;
    }
}

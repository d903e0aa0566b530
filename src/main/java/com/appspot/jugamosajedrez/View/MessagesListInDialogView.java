package com.appspot.jugamosajedrez.View;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appspot.jugamosajedrez.Controller.Controller;
import com.appspot.jugamosajedrez.R;
import com.appspot.jugamosajedrez.View.lists.MessageComponent;
import com.appspot.jugamosajedrez.View.lists.MessageComponentAdapter;

import java.util.ArrayList;

/**
 * Same dialog as the game list, but rows are messages. Tapping one sends "processMessage" with the
 * row's message_hiddenId and closes the dialog.
 */
public class MessagesListInDialogView {

    private Dialog list_dialog;
    private Controller ctrl;
    ListView list;
    private MessageComponentAdapter array_adapter;

    // The first step is to prepare the ListView that will display all selectable options
    // The adapter will be populated with the options given as a parameter
    /** This constructor will allow the code to be reused only by changing the size of
     * elements, as long as their contents, names, icons or sizes...
     *  
     * @param act The activity that triggered the request
     * @param icon The int id for the icon associated to this list
     * @param title The title for this dialog
     * @param elements An array list containing all data to be shown in the list
     * @param ctrlArg The application controller (gatekeeper of the MVC framework)
     */
    public MessagesListInDialogView(Activity act, int icon, String title, ArrayList<MessageComponent> elements, Controller ctrlArg){

        this.ctrl = ctrlArg;
        
        // Rows use message_component, while the dialog reuses the list_dialog layout, so the list,
        // title and icon ids are shared with the game list.
        this.array_adapter = new MessageComponentAdapter(act, R.layout.message_component, elements);

        // Now it can be placed everything on the layout
        this.list_dialog = new Dialog(act);
        // This method needs to be called before the instantiation of the layout resource
        this.list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Making everything off the floating dialog be transparent
        this.list_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Now it instantiates the layout resource
        this.list_dialog.setContentView(R.layout.list_dialog);
        // First thing is to prepare the events dispatcher for every item in the list
        this.list = (ListView) this.list_dialog.findViewById(R.id.component_list);
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long rowId) {
                // Getting the identifier from the view of the selected option
                String hid = ((TextView)view.findViewById(R.id.message_hiddenId)).getText().toString();
                Log.d("", String.format("Option : %d clicked!",position) );
                // Asking the controller to start processing this message
                MessagesListInDialogView.this.ctrl.update("processMessage", hid);
                // Dismissed only after the controller has been asked to process the message.
                MessagesListInDialogView.this.list_dialog.dismiss();
                
            }
        } );
        // Next step consist in setting the list adapter, which contains the information
        // needed to display the options
        this.list.setAdapter(this.array_adapter);
        
        // Flagging that the individual objects inside the list ItemsCanFocus BEFORE
        // the ListView itself
        this.list.setItemsCanFocus(false);

        // Changing the dialog title for this context
        ((TextView) this.list_dialog.findViewById(R.id.list_dialog_title)).setText(title);
        // and its icon
        ((ImageView) this.list_dialog.findViewById(R.id.dialog_title_image)).setImageResource(icon);

        // The dialog is already shown on return, so callers do not need to call show.
        this.list_dialog.show();
    }
    
}

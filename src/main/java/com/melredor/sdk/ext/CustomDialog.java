/*
 * A dialog whose Builder inflates a layout named by a resource string, finds the btn_ok and
 * btn_cancel text views, and wires the two DialogInterface listeners to them. createCommon uses
 * the caller's layout and message and also blocks the back key; create always uses the ml_tt_warn
 * layout and shows no custom message. Listeners are read only while building, so they must be set
 * before either create method is called. Each build makes a new dialog and replaces the Builder's
 * dialog, layout and button fields.
 */
package com.melredor.sdk.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

/**
 * Dialog subclass. Its Builder returns instances of this class.
 */
public class CustomDialog
  extends Dialog
{
  public CustomDialog(Context context)
  {
    super(context);
  }
  
  public CustomDialog(Context context, int theme)
  {
    super(context, theme);
  }
  
  public static class Builder
  {
    private CustomDialog dialog;
    private TextView btn_ok;
    private TextView btn_cancel;
    private Context context;
    private View layout;
    /**
     * A resource name such as "R.layout.x", resolved to an id by ResourceHelper in createCommon.
     */
    private String layoutId;
    private DialogInterface.OnClickListener OnOkClickListener;
    private OnClickListener OnCancelClickListener;
    /**
     * Stays "" with the one-argument constructor, so createCommon keeps the layout's own message
     * text.
     */
    private String msg = "";
    private TextView textMessage;
    
    public Builder(Context context)
    {
      this.context = context;
    }
    
    public Builder(Context context, String layoutId, String msg)
    {
      this.context = context;
      this.layoutId = layoutId;
      this.msg = msg;
    }
    
    /**
     * Stores both listeners exactly as the two-listener overload below does.
     */
    public Builder setPositiveButton(int nOffset, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
    {
      this.OnOkClickListener = okListener;
      this.OnCancelClickListener = cancelListener;
      return this;
    }
    
    public Builder setPositiveButton(DialogInterface.OnClickListener listener, android.content.DialogInterface.OnClickListener cancelListener)
    {
      this.OnOkClickListener = listener;
      this.OnCancelClickListener = cancelListener;
      return this;
    }
    
    public CustomDialog createCommon()
    {
      // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
      try
      {
        this.dialog = new CustomDialog(this.context,ResourceHelper.getIdentifier(this.context,"R.style.Dialog_tt"));
        this.layout = inflater.inflate(ResourceHelper.getIdentifier(this.context,this.layoutId), null);
        this.dialog.addContentView(this.layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        this.btn_ok = ((TextView)this.layout.findViewById(ResourceHelper.getIdentifier(this.context,"R.id.btn_ok")));
        this.btn_cancel = ((TextView)this.layout.findViewById(ResourceHelper.getIdentifier(this.context,"R.id.btn_cancel")));
        this.textMessage = ((TextView)this.layout.findViewById(ResourceHelper.getIdentifier(this.context,"R.id.message")));

        // The message is applied only when msg has characters; otherwise the layout's text is left
        // as it is.
        if ((this.msg != "") && (this.msg.length() > 0)) {
            this.textMessage.setText(this.msg);
        }
      }
      catch (Exception e)
      {
        // The exception is only logged, so the steps below still run with whatever fields the try
        // block managed to set.
        e.printStackTrace();
      }
      if (this.OnOkClickListener != null) {
        this.btn_ok.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
        	// Here the ok button stays clickable, so it can fire again while the dialog is open.
        	Builder.this.btn_ok.setClickable(true);  
            // DIALOG_POSITIVE is -1, the same value the cancel listener receives, so callers tell
            // the buttons apart by which listener runs.
            Builder.this.OnOkClickListener.onClick(CustomDialog.Builder.this.dialog, DialogInterface.BUTTON_POSITIVE);
          }
        });
      }
      if (this.OnCancelClickListener != null) {
        this.btn_cancel.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            // Once unclickable, the view ignores further taps, so the cancel listener runs once
            // per dialog.
            Builder.this.btn_cancel.setClickable(false);
            Builder.this.OnCancelClickListener.onClick(CustomDialog.Builder.this.dialog, -1);
          }
        });
      }
      // Not cancelable, so the back key does not dismiss this dialog; create() leaves that at the
      // Dialog default.
      this.dialog.setCancelable(false);
      this.dialog.setCanceledOnTouchOutside(false);
      // setContentView replaces the window content, so the layout added by addContentView above is
      // shown once.
      this.dialog.setContentView(this.layout);
      
      return this.dialog;
    }
    
    public CustomDialog create()
    {
      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
      try
      {
        this.dialog = new CustomDialog(this.context, ResourceHelper.getIdentifier(this.context, "R.style.Dialog_tt"));
        this.layout = inflater.inflate(ResourceHelper.getIdentifier(this.context, "R.layout.ml_tt_warn"), null);
        this.dialog.addContentView(this.layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        this.btn_ok = ((TextView)this.layout.findViewById(ResourceHelper.getIdentifier(this.context, "R.id.btn_ok")));
        this.btn_cancel = ((TextView)this.layout.findViewById(ResourceHelper.getIdentifier(this.context, "R.id.btn_cancel")));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (this.OnOkClickListener != null) {
        this.btn_ok.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
        	// Unlike createCommon, create disables the ok button on its first tap.
        	Builder.this.btn_ok.setClickable(false);  
            Builder.this.OnOkClickListener.onClick(CustomDialog.Builder.this.dialog, DialogInterface.BUTTON_POSITIVE);
          }
        });
      }
      if (this.OnCancelClickListener != null) {
        this.btn_cancel.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            Builder.this.btn_cancel.setClickable(false);
            Builder.this.OnCancelClickListener.onClick(CustomDialog.Builder.this.dialog, -1);
          }
        });
      }
      this.dialog.setCanceledOnTouchOutside(false);
      this.dialog.setContentView(this.layout);
      
      return this.dialog;
    }
  }
}

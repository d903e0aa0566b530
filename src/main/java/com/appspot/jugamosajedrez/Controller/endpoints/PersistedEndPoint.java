/*
 * Wraps an endpoint's GET and PUT so that each call is recorded as a task in the app model's task
 * list before the request. The task is deleted only after a reply that parses as JSON and has no
 * "error" key. An empty reply, an unparsable reply or an error reply is logged with the function
 * name, task id and context, and is returned as null, leaving the task in the list. debug_ctx is a
 * string snapshot taken at construction, so pairs added to the context later do not show in these
 * logs.
 */
package com.appspot.jugamosajedrez.Controller.endpoints;

import android.util.Log;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.Services.Task;
import com.appspot.jugamosajedrez.Model.Services.Tasks;

import org.json.JSONObject;

public class PersistedEndPoint extends EndPoint {
    private String func;
    private String debug_ctx;

    public PersistedEndPoint(JugamosAjedrezApp _app,String _function,int _method,EndPointContext _ctx) {
        super(_app, _function, _method, _ctx);
        func = _function;
        debug_ctx = _ctx.toJson();
    }



    @Override
    public String doGet() {
        Tasks tasks = app.getModel().getTasks();

        // The GET task is built here from the next free id and the snapshot context, while doPut
        // lets persistTask build its task.
        long newId = tasks.getNextTaskId();
        Task newTask = new Task(newId, func, debug_ctx);

        tasks.addGetTask(newTask);
        String sget = super.doGet();
        // super.doGet must not return null here, since length() is called on it before any other
        // check.
        if (sget.length()!=0) {
            try {
                JSONObject test = new JSONObject(sget);
                if (test.has("error")) {
                    Log.d("",String.format("Persisted EndPoint(%s/%d)\n%s\n\nfailed: %s",
                            func,newTask.getId(),debug_ctx,test.getString("error")));
                    sget = null;
                }
                else {
                    tasks.deleteTask(newTask.getId());
                }
            }
            catch (Exception e) {
                Log.d("",String.format("Persisted EndPoint(%s/%d)\n%s\n\nfailed: %s",
                        func,newTask.getId(),debug_ctx,sget));
                sget = null;
            }
        }
        else {
            sget = null;
        }
        return sget;
    }

    @Override
    public String doPut() {
        Tasks tasks = app.getModel().getTasks();

        // persistTask records the task before the request. Its id is added to the context as
        // taskId before super.doPut runs, and the same id is used for deletion on success.
        Task t = tasks.persistTask(function,ctx);
        ctx.add("taskId",t.sId());

        String sput = super.doPut();
        if (sput.length()!=0) {
            try {
                JSONObject test = new JSONObject(sput);
                if (test.has("error")) {
                    Log.d("",String.format("Persisted EndPoint(%s/%d)\n%s\n\nfailed: %s",
                            func,t.getId(),debug_ctx,test.getString("error")));
                    sput = null;
                }
                else {
                    tasks.deleteTask(t.getId());
                }
            }
            catch (Exception e) {
                Log.d("",String.format("Persisted EndPoint(%s/%d)\n%s\n\nfailed: %s",
                        func,t.getId(),debug_ctx,sput));
                sput = null;
            }
        }
        else {
            sput = null;
        }
        return sput;
    }
}

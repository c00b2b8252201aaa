/*
 * Defines a Binder IPC contract for a push service. A caller gets an IDiDiPush from asInterface,
 * and each call either goes straight to an in-process Stub or is packed by Proxy into a Parcel and
 * sent as a numbered transaction. On the receiving side, Stub.onTransact checks the interface
 * token, reads the arguments in the order the Proxy wrote them, calls the abstract method, and
 * writes a no-exception header plus any result. Transaction codes 1 to 10 map one-to-one to the
 * ten methods, so the switch and the proxies must stay in step. registerCallback passes an
 * IPushCallback binder so the service can call back into the client.
 */
package com.garmetro.rnpush;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDiDiPush extends IInterface {
  /**
   * A service subclasses this to implement the interface; each instance is a Binder that receives
   * transactions.
   */
  public static abstract class Stub extends Binder implements IDiDiPush {
    public Stub() {
      // Registers this object under the descriptor, so queryLocalInterface in asInterface returns
      // it directly for same-process callers and no parceling happens.
      attachInterface(this, "com.garmetro.rnpush.IDiDiPush");
    }

    /**
     * Returns null for a null binder and the local implementation when the binder lives in this
     * process. Otherwise it returns a new Proxy that wraps the remote binder; a fresh Proxy is
     * created on each such call.
     */
    public static IDiDiPush asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.garmetro.rnpush.IDiDiPush");
      if (iInterface != null && iInterface instanceof IDiDiPush)
        return (IDiDiPush)iInterface; 
      return new Proxy(binder);
    }

    /**
     * Every Proxy method falls back to this when transact returns false; the shown code never
     * assigns Proxy.sDefaultImpl, so it holds null unless something else sets it.
     */
    public static IDiDiPush getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    @Override
    public IBinder asBinder() {
      return (IBinder)this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // 1598968902 is the interface-descriptor transaction
      if (code != 1598968902) {
        switch (code) {
          default:
            // Codes outside 1 to 10 and the descriptor code fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
          case 10:
            data.enforceInterface("com.garmetro.rnpush.IDiDiPush");
            // The received binder becomes a local object or a Proxy through
            // IPushCallback.Stub.asInterface; a null binder yields a null callback, which matches
            // Proxy.registerCallback writing null for a null callback.
            registerCallback(IPushCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
          case 9:
            data.enforceInterface("com.garmetro.rnpush.IDiDiPush");
            stickNotification(data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
          case 8:
            data.enforceInterface("com.garmetro.rnpush.IDiDiPush");
            // Java evaluates arguments left to right, so the seven reads run in the same order
            // Proxy.init wrote host, port, role, appType, appId, extra and flag.
            init(data.readString(), data.readInt(), data.readInt(), data.readString(), data.readString(), data.readString(), data.readInt());
            reply.writeNoException();
            return true;
          case 7:
            data.enforceInterface("com.garmetro.rnpush.IDiDiPush");
            showNotification(data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
          case 6:
            data.enforceInterface("com.garmetro.rnpush.IDiDiPush");
            cancelNotification();
            reply.writeNoException();
            return true;
          case 5:
            data.enforceInterface("com.garmetro.rnpush.IDiDiPush");
            stopPush();
            reply.writeNoException();
            return true;
          case 4:
            data.enforceInterface("com.garmetro.rnpush.IDiDiPush");
            startPush();
            reply.writeNoException();
            return true;
          case 3:
            data.enforceInterface("com.garmetro.rnpush.IDiDiPush");
            sendMessage(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
          case 2:
            data.enforceInterface("com.garmetro.rnpush.IDiDiPush");
            onDestroy();
            reply.writeNoException();
            return true;
          case 1:
            // Code 1 breaks out of the switch and is handled below it; it is the only case that
            // writes a result after the header.
            break;
        } 
        data.enforceInterface("com.garmetro.rnpush.IDiDiPush");
        boolean connected = isConnected();
        reply.writeNoException();
        // The boolean travels as an int, 1 for true and 0 for false, and Proxy.isConnected treats
        // any nonzero value as true.
        reply.writeInt(connected ? 1 : 0);
        return true;
      } 
      // Answers the descriptor query without a token check, so a caller can learn which interface
      // this binder implements.
      reply.writeString("com.garmetro.rnpush.IDiDiPush");
      return true;
    }

    /**
     * Client-side implementation that turns each method call into a synchronous transaction on
     * mRemote; flags 0 means the call blocks until the remote side replies.
     */
    private static class Proxy implements IDiDiPush {
      /**
       * A static fallback shared by every Proxy instance in the process.
       */
      public static IDiDiPush sDefaultImpl;

      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }

      @Override
      public void cancelNotification() throws RemoteException {
        // Every proxy method follows the same pattern: obtain two pooled parcels, write the token
        // and the arguments, transact, then recycle both parcels in finally. That way they go back
        // to the pool even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IDiDiPush");
          IBinder remote = this.mRemote;
          // transact returns false when the remote side did not handle the code. Only in that
          // case, and only when a default implementation is set, is the call redirected to that
          // implementation instead.
          boolean transacted = remote.transact(6, data, reply, 0);
          if (!transacted && IDiDiPush.Stub.getDefaultImpl() != null) {
            IDiDiPush.Stub.getDefaultImpl().cancelNotification();
            return;
          } 
          // Rethrows any exception the remote onTransact recorded; otherwise it consumes the
          // no-exception header written by writeNoException.
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public void init(String host, int port, int role, String appType, String appId, String extra, int flag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IDiDiPush");
          data.writeString(host);
          data.writeInt(port);
          data.writeInt(role);
          data.writeString(appType);
          data.writeString(appId);
          data.writeString(extra);
          data.writeInt(flag);
          IBinder remote = this.mRemote;
          // Code 8 must match the case 8 branch in Stub.onTransact, and the seven writes above
          // must match its read order.
          boolean transacted = remote.transact(8, data, reply, 0);
          if (!transacted && IDiDiPush.Stub.getDefaultImpl() != null) {
            IDiDiPush.Stub.getDefaultImpl().init(host, port, role, appType, appId, extra, flag);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public boolean isConnected() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IDiDiPush");
          IBinder remote = this.mRemote;
          boolean transacted = remote.transact(1, data, reply, 0);
          if (!transacted && IDiDiPush.Stub.getDefaultImpl() != null)
            return IDiDiPush.Stub.getDefaultImpl().isConnected(); 
          reply.readException();
          // readException has to come before readInt, because the stub writes the no-exception
          // header first and the int result second.
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public void onDestroy() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IDiDiPush");
          IBinder remote = this.mRemote;
          boolean transacted = remote.transact(2, data, reply, 0);
          if (!transacted && IDiDiPush.Stub.getDefaultImpl() != null) {
            IDiDiPush.Stub.getDefaultImpl().onDestroy();
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public void registerCallback(IPushCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          IBinder binder;
          data.writeInterfaceToken("com.garmetro.rnpush.IDiDiPush");
          // A null callback is sent as a null binder instead of failing here.
          if (callback != null) {
            binder = callback.asBinder();
          } else {
            binder = null;
          } 
          // Writing the binder object itself gives the service a live reference through which it
          // can call IPushCallback methods back into this process.
          data.writeStrongBinder(binder);
          IBinder remote = this.mRemote;
          boolean transacted = remote.transact(10, data, reply, 0);
          if (!transacted && IDiDiPush.Stub.getDefaultImpl() != null) {
            IDiDiPush.Stub.getDefaultImpl().registerCallback(callback);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public void sendMessage(int type, String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IDiDiPush");
          data.writeInt(type);
          data.writeString(message);
          IBinder remote = this.mRemote;
          // Code 3 carries type then message, matching the int-then-string reads in case 3.
          boolean transacted = remote.transact(3, data, reply, 0);
          if (!transacted && IDiDiPush.Stub.getDefaultImpl() != null) {
            IDiDiPush.Stub.getDefaultImpl().sendMessage(type, message);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public void showNotification(String title, String content, String extra) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IDiDiPush");
          data.writeString(title);
          data.writeString(content);
          data.writeString(extra);
          IBinder remote = this.mRemote;
          // showNotification and stickNotification use the same three-string layout and differ
          // only in transaction code, 7 versus 9.
          boolean transacted = remote.transact(7, data, reply, 0);
          if (!transacted && IDiDiPush.Stub.getDefaultImpl() != null) {
            IDiDiPush.Stub.getDefaultImpl().showNotification(title, content, extra);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public void startPush() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IDiDiPush");
          IBinder remote = this.mRemote;
          boolean transacted = remote.transact(4, data, reply, 0);
          if (!transacted && IDiDiPush.Stub.getDefaultImpl() != null) {
            IDiDiPush.Stub.getDefaultImpl().startPush();
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public void stickNotification(String title, String content, String extra) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IDiDiPush");
          data.writeString(title);
          data.writeString(content);
          data.writeString(extra);
          IBinder remote = this.mRemote;
          boolean transacted = remote.transact(9, data, reply, 0);
          if (!transacted && IDiDiPush.Stub.getDefaultImpl() != null) {
            IDiDiPush.Stub.getDefaultImpl().stickNotification(title, content, extra);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public void stopPush() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IDiDiPush");
          IBinder remote = this.mRemote;
          boolean transacted = remote.transact(5, data, reply, 0);
          if (!transacted && IDiDiPush.Stub.getDefaultImpl() != null) {
            IDiDiPush.Stub.getDefaultImpl().stopPush();
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }

  void cancelNotification() throws RemoteException;

  void init(String host, int port, int role, String appType, String appId, String extra, int flag) throws RemoteException;

  boolean isConnected() throws RemoteException;

  void onDestroy() throws RemoteException;

  void registerCallback(IPushCallback callback) throws RemoteException;

  void sendMessage(int type, String message) throws RemoteException;

  void showNotification(String title, String content, String extra) throws RemoteException;

  void startPush() throws RemoteException;

  void stickNotification(String title, String content, String extra) throws RemoteException;

  void stopPush() throws RemoteException;
}

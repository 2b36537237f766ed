// Shared by the wall pages: each defines window.onBridgeReady, which the SDK's bridge calls once
// its methods are defined.
function el(tag, text, parent, className) {
    var e = document.createElement(tag);
    if (text != null) e.textContent = text;
    if (className) e.className = className;
    parent.appendChild(e);
    return e;
}

// One ad: its icon, title and short description, and a button; a click on the row, if given,
// does onRow.
function adRow(list, ad, label, onButton, onRow) {
    var row = el('div', null, list, 'ad');
    el('img', null, row).src = ad.icon;
    var text = el('div', null, row);
    el('b', ad.title, text);
    el('span', ad.sdesc, text);
    el('button', label, row).onclick = function (event) {
        event.stopPropagation();
        onButton();
    };
    if (onRow) row.onclick = onRow;
}
